/*
 * Fetches /recipes/<id>, merges the JSON into the given recipe object, then marks the recipe as
 * completely loaded.
 */
package evbeRel.service.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;

import evbeRel.model.cayenne.BOImage;
import evbeRel.model.cloud.LoadState;
import evbeRel.model.cloud.LoadableRecipe;

// Laedt Cloud-Rezepte vom Server
public final class RecipeLoader {

    private static final RecipeLoader INSTANCE = new RecipeLoader();

    public static RecipeLoader getInstance() {
        return INSTANCE;
    }

    // fuellt lr mit den Daten des Servers; Bilder werden zu URLs unter BASE_URL
    public void loadRecipe(LoadableRecipe lr, boolean complete) {
        try {
            // readerForUpdating writes into lr itself, so fields the JSON lacks, such as the id,
            // keep their values.
            ServerConfig.JSON.readerForUpdating(lr).readValue(ServerConfig.call("GET", "/recipes/" + lr.getId(), null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (BOImage img : lr.getImageArray()) {
            // Turns a stored file name into a server URL: for example "c1.png" becomes BASE_URL +
            // "/images/c1.png".
            img.setImagepath(ServerConfig.BASE_URL + "/images/" + img.getImagepath());
        }
        lr.setLoadState(LoadState.COMPLETE_LOADED);
    }
}
