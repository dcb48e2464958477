package evbeRel.model;

import lombok.AllArgsConstructor;
import lombok.Data;

import evbeRel.model.cayenne.BOZutate;

// Eine Zutat eines Eintrags der Einkaufsliste; die Zutat selbst wird nachgeschlagen
@Data
@AllArgsConstructor
public class BOShoppingZutatEntry {
    private String ingredientId;
    private transient BOZutate ingredient;
}
