/*
 * A stateless singleton that builds pages from cloud recipes.
 */
package evbeRel.service.cloud;

import evbeRel.model.BOPage;
import evbeRel.model.cloud.LoadableRecipe;

// Baut die Seite eines vollstaendig geladenen Cloud-Rezepts
public final class PageService {

    private static final PageService INSTANCE = new PageService();

    public static PageService getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the recipe's own ingredient list. It needs a non-null preparation, which DbAccess
     * leaves null for cloud rows until RecipeLoader fills it; otherwise getText throws
     * NullPointerException.
     */
    public BOPage createPage(LoadableRecipe lr, String pageType) {
        return new BOPage(lr.getName(), pageType, lr.getZutateArray(), lr.getToZubereitung().getText());
    }
}
