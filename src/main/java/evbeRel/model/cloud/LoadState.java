/*
 * RecipeLoader switches a recipe to COMPLETE_LOADED after merging in the server data.
 */
package evbeRel.model.cloud;

public enum LoadState {
    NOT_LOADED, COMPLETE_LOADED
}
