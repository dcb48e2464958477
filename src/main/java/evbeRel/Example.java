/*
 * Drives export, cloud loading and the shopping list in sequence against the database under the
 * workDirectory system property. The FX runtime and the database are started first, because later
 * steps post work to the FX thread and query the open connection.
 */
package evbeRel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import evbeRel.fx.ui.service.CloudBackgroundLoader;
import evbeRel.model.BOShoppingEntry;
import evbeRel.model.BOShoppingZutatEntry;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.cloud.LoadableRecipe;
import evbeRel.model.recipe.Recipe;
import evbeRel.service.RecipeExportTask;
import evbeRel.service.ShoppingListManager;
import evbeRel.service.db.DbAccess;

// Beispiel: exportiert die Rezepte der Kategorien (Argumente), laedt ihre Cloud-Rezepte und setzt alle auf die Einkaufsliste
public final class Example {

    public static void main(String[] args) throws Exception {
        // Starts the FX runtime so the Platform.runLater calls below have a thread to run on.
        Platform.startup(() -> { });
        // Fails with NullPointerException when the workDirectory property is not set.
        final File workDirectory = new File(System.getProperty("workDirectory"));
        DbAccess.getInstance().open(new File(workDirectory, "db"));
        final List<BOKategorie> categories = Arrays.stream(args).map(id -> new BOKategorie(id, null)).toList();

        final RecipeExportTask export = new RecipeExportTask(new File(workDirectory, "export.xml"), categories, "/export-template.xml");
        export.messageProperty().addListener((o, old, message) -> System.out.println(message));
        export.progressProperty().addListener((o, old, progress) -> System.out.println("Fortschritt: " + progress));
        export.run();
        // Returns once the FX thread has run everything queued before it, so the listeners above
        // have printed.
        waitForFxThread();

        // Recipes found through several categories collapse into one, because BORezept compares by
        // id.
        final List<Recipe> recipes = categories.stream().flatMap(c -> DbAccess.getInstance().findRecipes(c).stream())
                .distinct().map(Recipe.class::cast).toList();
        // Only recipes created as LoadableRecipe, which are the rows flagged cloud, go to the
        // loader.
        final CloudBackgroundLoader loader = new CloudBackgroundLoader(recipes.stream().filter(LoadableRecipe.class::isInstance).toList());
        loader.run();
        loader.get().forEach(page -> System.out.println("Seite: " + page));

        final ShoppingListManager shopping = ShoppingListManager.getInstance();
        for (Recipe r : recipes) {
            final BOShoppingEntry entry = new BOShoppingEntry();
            entry.setRecipeId(r.getId());
            entry.setMultiplicator(2);
            r.getZutateArray().forEach(z -> entry.getIngredients().add(new BOShoppingZutatEntry(z.getId(), z)));
            shopping.addEntry(entry);
        }
        shopping.save();
        shopping.reload();
        shopping.getEntries().forEach(e -> System.out.println("Einkauf: " + e.getRecipeId() + " x" + e.getMultiplicator() + " " + e.getIngredients()));
        Platform.exit();
        // Ends the JVM even if non-daemon threads are still running.
        System.exit(0);
    }

    /**
     * Posts a countdown to the FX thread and waits for it; runLater keeps posting order, so
     * runnables queued earlier have already run.
     */
    private static void waitForFxThread() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(latch::countDown);
        latch.await();
    }
}
