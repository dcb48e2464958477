/*
 * A shared read view of local and server recipes; BORezept fulfils it with its Lombok getters, and
 * LoadableRecipe inherits them.
 */
package evbeRel.model.recipe;

import java.util.List;

import evbeRel.model.cayenne.BOImage;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.cayenne.BORezeptdetails;
import evbeRel.model.cayenne.BOZubereitung;
import evbeRel.model.cayenne.BOZutate;

// Ein Rezept, lokal aus der Datenbank oder vom Server
public interface Recipe {

    String getId();

    String getName();

    Integer getRating();

    BOZubereitung getToZubereitung();

    BORezeptdetails getToRezeptdetails();

    List<BOKategorie> getCategories();

    List<BOImage> getImageArray();

    List<BOZutate> getZutateArray();

    /**
     * True when the image list has at least one entry.
     */
    default boolean hasImage() {
        return !getImageArray().isEmpty();
    }
}
