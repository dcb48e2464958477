package evbeRel.model.cloud;

import lombok.Getter;
import lombok.Setter;

import evbeRel.model.BOPage;
import evbeRel.model.cayenne.BORezept;

// Rezept, das auf dem Server liegt und von dort nachgeladen wird
@Getter
@Setter
public class LoadableRecipe extends BORezept {
    private LoadState loadState = LoadState.NOT_LOADED;
    private String pageType;
    private BOPage page;
}
