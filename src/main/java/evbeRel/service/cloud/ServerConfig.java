/*
 * Holds the server address, one shared HttpClient and a Jackson mapper. call sends one JSON
 * request and returns the parsed answer, wrapping checked failures in unchecked exceptions.
 */
package evbeRel.service.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import evbeRel.model.Settings;

// Adresse des Rezept-Servers (Einstellung serverUrl) und Zugriff auf ihn: JSON ueber HTTP
public final class ServerConfig {

    public static final String BASE_URL = Settings.getInstance().getString("serverUrl", "http://localhost:8097");

    // transiente Felder (nachgeschlagene Rezepte und Zutaten) gehen nicht an den Server
    static final ObjectMapper JSON = JsonMapper.builder().enable(MapperFeature.PROPAGATE_TRANSIENT_MARKER).build();

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    // sendet eine Anfrage mit dem Bearer-Token der AuthSession und gibt die JSON-Antwort zurueck
    static JsonNode call(String method, String path, Object body) {
        try {
            // The token is read from the settings on each call, so a changed token applies to the
            // next request. A null body sends no body at all.
            final HttpRequest request = HttpRequest.newBuilder(URI.create(BASE_URL + path))
                    .header("Authorization", "Bearer " + AuthSession.getInstance().getToken())
                    .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofByteArray(JSON.writeValueAsBytes(body)))
                    .build();
            final HttpResponse<byte[]> response = HTTP.send(request, BodyHandlers.ofByteArray());
            // Any status of 300 or more fails, for example with "GET /recipes/x: HTTP 404"; a
            // client from newHttpClient does not follow redirects.
            if (response.statusCode() >= 300) {
                throw new IOException(method + " " + path + ": HTTP " + response.statusCode());
            }
            // An empty body returns null rather than being handed to readTree.
            return response.body().length == 0 ? null : JSON.readTree(response.body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
