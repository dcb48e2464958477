package evbeRel.service.db;

import evbeRel.model.cayenne.BOZutate;

// Zutaten der lokalen Datenbank, bei jedem Aufruf als neues Objekt
public final class IngredientStore {

    private static final IngredientStore INSTANCE = new IngredientStore();

    public static IngredientStore getInstance() {
        return INSTANCE;
    }

    public BOZutate findIngredient(String id) {
        return DbAccess.getInstance().query("SELECT * FROM zutat WHERE id = ?", id, DbAccess::ingredient)
                .stream().findFirst().orElse(null);
    }
}
