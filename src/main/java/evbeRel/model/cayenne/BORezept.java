/*
 * A mutable Lombok bean behind the Recipe interface; the three list fields start empty, so a fresh
 * instance has empty lists rather than null ones.
 */
package evbeRel.model.cayenne;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import evbeRel.model.recipe.Recipe;

// Rezept der lokalen Datenbank; zwei Ladevorgaenge desselben Rezepts sind gleich (per id)
@Data
@EqualsAndHashCode(of = "id")
public class BORezept implements Recipe {
    private String id;
    private String name;
    /**
     * An Integer, so a NULL rating stays null.
     */
    private Integer rating;
    private BOZubereitung toZubereitung;
    private BORezeptdetails toRezeptdetails;
    private List<BOKategorie> categories = new ArrayList<>();
    private List<BOImage> imageArray = new ArrayList<>();
    private List<BOZutate> zutateArray = new ArrayList<>();
}
