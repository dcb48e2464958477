package evbeRel.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import evbeRel.model.cayenne.BORezept;

// Ein Rezept auf der Einkaufsliste; das Rezept selbst wird nicht gespeichert, sondern nachgeschlagen
@Data
@EqualsAndHashCode(of = "recipeId")
public class BOShoppingEntry {
    private String recipeId;
    private double multiplicator;
    private List<BOShoppingZutatEntry> ingredients = new ArrayList<>();
    // id der Liste auf dem Server, sonst null
    private String externalId;
    private transient BORezept recipe;
}
