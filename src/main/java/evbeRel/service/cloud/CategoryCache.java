/*
 * Keeps the server's category catalog in an observable property, fetched once when the singleton
 * is first requested.
 */
package evbeRel.service.cloud;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import com.fasterxml.jackson.core.type.TypeReference;

import evbeRel.model.dto.DTOCatalog;
import evbeRel.model.dto.DTOCategory;
import evbeRel.presentation.custom.EvbeRelCustom;

// Kategorie-Katalog des Servers, geladen beim ersten Zugriff
public final class CategoryCache {

    private static CategoryCache instance;

    private final ObjectProperty<DTOCatalog> catalog = new SimpleObjectProperty<>();

    /**
     * Runs the HTTP request inside the constructor, so the first getInstance call blocks on the
     * server. If the call throws, instance stays null and the next call tries again.
     */
    private CategoryCache() {
        final List<DTOCategory> categories = ServerConfig.JSON.convertValue(ServerConfig.call("GET", "/categories", null),
                new TypeReference<List<DTOCategory>>() { });
        catalog.set(new DTOCatalog(EvbeRelCustom.normalizeCategories(categories, ServerConfig.BASE_URL)));
    }

    public static synchronized CategoryCache getInstance() {
        if (instance == null) {
            instance = new CategoryCache();
        }
        return instance;
    }

    public ObjectProperty<DTOCatalog> catalogProperty() {
        return catalog;
    }
}
