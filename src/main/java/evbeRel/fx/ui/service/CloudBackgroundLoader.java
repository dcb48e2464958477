package evbeRel.fx.ui.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.concurrent.Task;

import evbeRel.model.BOPage;
import evbeRel.model.cloud.LoadableRecipe;
import evbeRel.model.recipe.Recipe;
import evbeRel.service.cloud.PageService;
import evbeRel.service.cloud.RecipeLoader;

/**
 * Task zum Laden servergestützter Rezepte samt ihrer Seiten im Hintergrund.
 *
 * <p>Fortschritt und aktuelle Meldung werden über die Properties des Tasks gemeldet.
 */
public class CloudBackgroundLoader extends Task<List<BOPage>> {

    /** Die zu ladenden Rezepte. */
    private final List<Recipe> recipes;

    /** Bisher verarbeitete Rezepte. */
    private int progress;

    /**
     * Konstruktor.
     *
     * @param recipes Liste der zu ladenden Rezepte.
     */
    public CloudBackgroundLoader(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    /**
     * Lädt jedes Rezept vollständig und erzeugt dessen Seite.
     *
     * @return die Seiten aller Rezepte.
     */
    @Override
    public List<BOPage> call() {
        updateMessage("Rezepte werden geladen...");
        return recipes.stream().map(r -> {
            // Every element must be a LoadableRecipe; any other Recipe makes this cast throw, and
            // the whole task fails.
            final LoadableRecipe lr = (LoadableRecipe) r;
            // The recipe is loaded completely before its page is built, so the page is created
            // from full data.
            RecipeLoader.getInstance().loadRecipe(lr, true);
            final BOPage page = PageService.getInstance().createPage(lr, lr.getPageType());
            lr.setPage(page);
            // Counts the recipes handled so far. With 4 recipes the progress goes 1/4, 2/4, 3/4,
            // 4/4.
            progress++;
            updateProgress(progress, recipes.size());
            return page;
        }).collect(Collectors.toCollection(ArrayList::new));
    }
}
