/*
 * Reloads the given manager whenever the observed value changes to something non-null; a change to
 * null leaves the list as it is.
 */
package evbeRel.service;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import lombok.AllArgsConstructor;

// laedt die Einkaufsliste, sobald eine Datenbank da ist
@AllArgsConstructor
public class ShoppingRefreshListener implements ChangeListener<Object> {

    private final ShoppingListManager manager;

    @Override
    public void changed(ObservableValue<?> observable, Object oldValue, Object newValue) {
        if (newValue != null) {
            manager.reload();
        }
    }
}
