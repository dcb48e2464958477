/*
 * Holds the shopping list as one observable list shared through a lazily created singleton, and
 * syncs it with either a local XML file or the server, as chosen by the useLocal setting, which
 * defaults to true. reload picks the source. loadFromFile reads the entries with XStream and
 * reattaches each entry's recipe and ingredients from the database, dropping those whose recipe or
 * ingredient no longer exists. save writes back to the same source, and lastModified records the
 * file time after a local load or save. The constructor reloads whenever the database connection
 * changes, and loads at once if a database is already present.
 */
package evbeRel.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.SimpleLongProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.extern.slf4j.Slf4j;

import evbeRel.model.BOShoppingEntry;
import evbeRel.model.BOShoppingZutatEntry;
import evbeRel.model.Settings;
import evbeRel.model.cayenne.BORezept;
import evbeRel.model.cayenne.BOZutate;
import evbeRel.service.cloud.ShoppingSync;
import evbeRel.service.db.DbAccess;
import evbeRel.service.db.IngredientStore;

// Verwaltet die Einkaufsliste (lokal als XML-Datei oder ueber den Server)
@Slf4j
public class ShoppingListManager {

    private static ShoppingListManager instance;
    /**
     * The file sits in the directory named by the workDirectory system property.
     */
    private final File shoppingFile = new File(System.getProperty("workDirectory"), "shopping.xml");

    private final ObservableList<BOShoppingEntry> entries = FXCollections.observableArrayList();
    // Zeitpunkt der letzten Dateiaenderung
    private final SimpleLongProperty lastModified = new SimpleLongProperty(0L);
    private ShoppingListManager() {

        DbAccess.getInstance().connectionProperty().addListener((observableValue, oldConnection, newConnection) -> {
            reload();
        });
        // If a database is already present the list loads now and ShoppingRefreshListener is never
        // registered; otherwise loading waits for that listener.
        if (DbAccess.getInstance().databaseProperty().get() != null) {
            reload();
            return;
        }
        DbAccess.getInstance().databaseProperty().addListener(new ShoppingRefreshListener(this));
    }

    // Singleton Instance
    public static ShoppingListManager getInstance() {
        // The check is repeated inside the class lock, so two threads arriving together do not
        // both construct the manager.
        if (instance == null) {
            synchronized (ShoppingListManager.class) {
                if (instance == null) {
                    instance = new ShoppingListManager();
                }
            }
        }
        return instance;
    }

    // gibt Zugang zur Liste
    public final ObservableList<BOShoppingEntry> getEntries() {
        return entries;
    }

    // fuegt einen eintrag hinzu, falls er noch nicht enthalten ist
    public final void addEntry(BOShoppingEntry e) {
        // Duplicates are detected with equals, so adding an equal entry twice keeps one copy.
        if (!entries.contains(e)) {
            entries.add(e);
        }
    }

    // loescht eintrag
    public final void removeEntry(BOShoppingEntry e) {
        // Removing the last remaining entry that carries an external id also deletes the list on
        // the server before it is removed locally.
        if (entries.size() == 1 && e.getExternalId() != null) {
            ShoppingSync.getInstance().deleteList(e.getExternalId());
        }
        entries.remove(e);
    }

    public final void reload() {
        if (Settings.getInstance().getBoolean("useLocal", true)) {
            loadFromFile();
        } else {
            loadFromServer();
        }
    }
    private void loadFromServer() {
        entries.setAll(ShoppingSync.getInstance().loadEntries());
    }

    private void loadFromFile() {
        log.info("load shoppinglist");
        // With no file present, the entries stay as they were.
        if (shoppingFile.exists()) {
            try (FileInputStream loadInput = new FileInputStream(shoppingFile)) {
                @SuppressWarnings("unchecked") final List<BOShoppingEntry> ing =
                        (List<BOShoppingEntry>) XStreamHolder.XSTREAM.fromXML(loadInput);
                entries.setAll(ing);
                // An explicit iterator is used so entries can be removed while looping.
                for (Iterator<BOShoppingEntry> it = entries.iterator(); it.hasNext(); ) {
                    final BOShoppingEntry entry = it.next();
					final BORezept rezept = DbAccess.getInstance().findRecipe(entry.getRecipeId());
					if (rezept != null) {
                        entry.setRecipe(rezept);
                        if (entry.getIngredients() != null) {
                            for (Iterator<BOShoppingZutatEntry> iit = entry.getIngredients()
                                    .iterator(); iit.hasNext(); ) {
                                final BOShoppingZutatEntry zutatentry = iit.next();
                                final BOZutate ingredient =
                                        IngredientStore.getInstance().findIngredient(zutatentry.getIngredientId());
                                if (ingredient != null) {
                                    zutatentry.setIngredient(ingredient);
                                    // The multiplicator is applied only when it is positive; with
                                    // zero or a negative value the ingredient keeps its stored
                                    // quantities.
                                    if (entry.getMultiplicator()>0) {
                                        ingredient.reCalc(entry.getMultiplicator());
                                    }
                                } else {
                                    iit.remove();
                                }

                            }
                        }
                    } else {
                        // rezept nicht mehr da
                        it.remove();
                    }
                }
                lastModified.set(shoppingFile.lastModified());
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                // Any failure empties the list, so no half-reattached entries remain visible.
                entries.clear();
            }
        }
    }

    public final void save() {

        if (Settings.getInstance().getBoolean("useLocal", true)) {
            try (FileOutputStream save = new FileOutputStream(shoppingFile)) {
                XStreamHolder.XSTREAM.toXML(entries, save);
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
            }
            lastModified.set(shoppingFile.lastModified());
        } else {
            // An empty list is not sent, so the server learns of an emptied list only through the
            // deleteList call in removeEntry.
            if (!entries.isEmpty()) {
                ShoppingSync.getInstance().saveEntries(entries);
            }
        }
    }

    public final SimpleLongProperty getLastModified() {
        return lastModified;
    }
}
