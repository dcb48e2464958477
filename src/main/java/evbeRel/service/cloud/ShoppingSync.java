package evbeRel.service.cloud;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.fasterxml.jackson.core.type.TypeReference;

import evbeRel.model.BOShoppingEntry;

// Einkaufslisten auf dem Server; jeder Eintrag traegt die id seiner Liste als externalId
public final class ShoppingSync {

    private static final ShoppingSync INSTANCE = new ShoppingSync();

    public static ShoppingSync getInstance() {
        return INSTANCE;
    }

    public List<BOShoppingEntry> loadEntries() {
        return ServerConfig.JSON.convertValue(ServerConfig.call("GET", "/shopping/", null),
                new TypeReference<List<List<BOShoppingEntry>>>() { }).stream().flatMap(List::stream).toList();
    }

    // speichert die Eintraege in ihrer Liste auf dem Server, ohne Liste in einer neuen
    public void saveEntries(List<BOShoppingEntry> entries) {
        final String id = entries.stream().map(BOShoppingEntry::getExternalId).filter(Objects::nonNull).findFirst()
                .orElseGet(() -> UUID.randomUUID().toString());
        entries.forEach(e -> e.setExternalId(id));
        ServerConfig.call("PUT", "/shopping/" + id, entries);
    }

    public void deleteList(String externalId) {
        ServerConfig.call("DELETE", "/shopping/" + externalId, null);
    }
}
