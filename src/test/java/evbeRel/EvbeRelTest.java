/*
 * An integration test over a temporary work directory holding settings, a file-based stub recipe
 * server, an H2 database with test data and a shopping.xml. It runs export, cloud loading, both
 * shopping list stores and the TCP database server against that directory. workDirectory and the
 * settings are in place before any class reads them, because ServerConfig fixes its URL only once.
 */
package evbeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evbeRel.fx.ui.service.CloudBackgroundLoader;
import evbeRel.model.BOPage;
import evbeRel.model.BOShoppingEntry;
import evbeRel.model.BOShoppingZutatEntry;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.cayenne.BOZutate;
import evbeRel.model.cloud.LoadableRecipe;
import evbeRel.model.recipe.Recipe;
import evbeRel.presentation.custom.EvbeRelCustom;
import evbeRel.service.RecipeExportTask;
import evbeRel.service.ShoppingListManager;
import evbeRel.service.XStreamHolder;
import evbeRel.service.db.DbAccess;

// Verbunden wie im Beispiel; die Einkaufsliste entsteht vor dem Oeffnen der Datenbank (Order 1 prueft das Laden)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EvbeRelTest {

    /**
     * State shared by every test in this class; the order annotation decides which test sees it
     * first.
     */
    static Path work;
    static int port;
    static ShoppingListManager shopping;

    @BeforeAll
    static void start() throws Exception {
        work = Files.createTempDirectory("evberel");
        System.setProperty("workDirectory", work.toString());
        // Opening port 0 lets the OS pick a free port, which is then released for the stub server
        // to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        settings(true);
        // write turns the single quotes into double quotes, so these strings become JSON.
        write("server/categories", "[{'id':'k2','name':'Hauptgerichte'}]");
        // The server copy of cloud recipe c1; its pageType, ingredient and text make up the BOPage
        // expected in the cloud test.
        write("server/recipes/c1", "{'name':'Curry','rating':5,'pageType':'karte','toZubereitung':{'sonstiges':'scharf',"
                + "'text':'Reis kochen\\nCurry kochen'},'toRezeptdetails':{'createuser':'ben'},'categories':[{'id':'k2'},{'id':'k9'}],"
                + "'imageArray':[{'imagepath':'c1.png'}],'zutateArray':[{'id':'cz1','menge':'300','einheit':'g','name':'Reis'}]}");
        write("server/images/c1.png", "Bild vom Server");
        // An empty folder where the stub keeps one file per saved shopping list, as the server
        // test checks.
        Files.createDirectories(work.resolve("server/shopping"));
        write("images/original/r1.png", "lokales Bild");
        // The stub gets the same token that the settings hold, so the Bearer requests match.
        final Process stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/RecipeServer.java", work.resolve("server").toString(), "" + port, "geheim").start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Blocks until the stub prints its first line.
        new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();

        // Creates the database with schema and test data before open, which then runs the schema a
        // second time.
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + work.resolve("db/evberel"), "sa", "");
             Statement st = c.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/testdata.sql'");
        }
        try (OutputStream out = new FileOutputStream(work.resolve("shopping.xml").toFile())) {
            // Three stored entries: r1 with factor 2 and z1, z2, zX; r2 with factor 0 and z3; weg
            // with none. The first test expects only r1 and r2 back.
            XStreamHolder.XSTREAM.toXML(List.of(entry("r1", 2, "z1", "z2", "zX"), entry("r2", 0, "z3"), entry("weg", 1)), out);
        }
        shopping = ShoppingListManager.getInstance();
        Platform.startup(() -> { });
        DbAccess.getInstance().open(work.resolve("db").toFile());
    }

    @Test
    void exportWritesEachRecipeOfTwoCategoriesOnce() throws Exception {
        final RecipeExportTask task = new RecipeExportTask(work.resolve("export.xml").toFile(),
                List.of(new BOKategorie("k1", null), new BOKategorie("k2", null)), "/export-template.xml");
        task.run();
        // Read on the FX thread after the queued updates, so the final progress of 1.0 is visible.
        assertEquals(1.0, onFxThread(task::getProgress));
        assertEquals(new String(getClass().getResourceAsStream("/export-expected.xml").readAllBytes(), "UTF-8"),
                Files.readString(work.resolve("export.xml")));

        // The folder fehlt does not exist, so writing fails. run returns normally, and the failure
        // shows only through getException.
        final RecipeExportTask unwritable = new RecipeExportTask(work.resolve("fehlt/export.xml").toFile(), List.of(), "/export-template.xml");
        unwritable.run();
        assertTrue(onFxThread(unwritable::getException) != null);
    }

    @Test
    void cloudLoaderBuildsAPageForEachCloudRecipe() throws Exception {
        final LoadableRecipe curry = (LoadableRecipe) DbAccess.getInstance().findRecipe("c1");
        final CloudBackgroundLoader loader = new CloudBackgroundLoader(List.of(curry));
        loader.run();
        final BOPage page = loader.get().get(0);
        assertEquals(1.0, onFxThread(loader::getProgress));
        // The loader stores the page on the recipe as well as returning it.
        assertEquals(curry.getPage(), page);
        assertEquals(new BOPage("Curry", "karte", List.of(new BOZutate("cz1", "300", "g", "Reis")), "Reis kochen\nCurry kochen"), page);

        // A local recipe makes the loader fail, which surfaces as ExecutionException from get.
        final CloudBackgroundLoader local = new CloudBackgroundLoader(List.<Recipe>of(DbAccess.getInstance().findRecipe("r2")));
        local.run();
        assertThrows(ExecutionException.class, local::get);
    }

    @Test
    @Order(1)
    void shoppingListInShoppingXml() throws Exception {
        // Each entry is shown as recipe id, looked-up name and ingredient amounts: r1 keeps 400
        // and the non-numeric "etwas", and r2 shows 500.
        final String loaded = "r1 Käsesuppe [400, etwas], r2 Pudding [500]";
        assertEquals(loaded, describe());
        // A second r1 entry equals the first, since entries compare by recipeId, and the reloaded
        // list must show no change.
        shopping.addEntry(entry("r1", 5));
        shopping.save();
        shopping.reload();
        assertEquals(loaded, describe());
        assertEquals(work.resolve("shopping.xml").toFile().lastModified(), shopping.getLastModified().get());

        // Unparsable XML makes reload leave an empty list rather than throw.
        Files.writeString(work.resolve("shopping.xml"), "<list><kaputt");
        shopping.reload();
        assertTrue(shopping.getEntries().isEmpty());
    }

    @Test
    void shoppingListOnTheServer() throws Exception {
        // Settings rereads the file on every query, so useLocal=false takes effect at once.
        settings(false);
        final List<BOShoppingEntry> saved = List.of(entry("r1", 1, "z1"), entry("r2", 3));
        shopping.getEntries().setAll(saved);
        shopping.save();
        shopping.getEntries().clear();
        shopping.reload();
        assertEquals(saved.toString(), shopping.getEntries().toString());
        // save set externalId on the entry objects, and that id names the list's file on the stub.
        final Path list = work.resolve("server/shopping/" + saved.get(0).getExternalId());
        assertTrue(Files.exists(list));
        // Removing one entry keeps the list file; removing the last entry deletes it.
        shopping.removeEntry(saved.get(0));
        assertTrue(Files.exists(list));
        shopping.removeEntry(saved.get(1));
        assertTrue(Files.notExists(list));
        settings(true);
    }

    @Test
    void databaseServerFromDbArgsAnswersASecondClientAndVersion() throws Exception {
        // A second client connects over TCP on port 8096 while the embedded connection stays open.
        try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:8096/evberel", "sa", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT name FROM rezept WHERE id = 'r2'")) {
            assertTrue(rs.next());
            assertEquals("Pudding", rs.getString(1));
        }
        assertEquals(List.of("EvbeRel", "2", "User: " + System.getProperty("user.name")), List.of(EvbeRelCustom.getVersion("2")));
    }

    /**
     * Formats entries like "r1 Käsesuppe [400, etwas]" and joins them with ", "; this needs the
     * transient recipe and ingredients to have been looked up.
     */
    private static String describe() {
        return shopping.getEntries().stream().map(e -> e.getRecipeId() + " " + e.getRecipe().getName() + " "
                + e.getIngredients().stream().map(z -> z.getIngredient().getMenge()).toList()).collect(Collectors.joining(", "));
    }

    /**
     * Builds an entry with ingredient ids only, and the ingredient objects stay null.
     */
    private static BOShoppingEntry entry(String recipeId, double multiplicator, String... ingredientIds) {
        final BOShoppingEntry entry = new BOShoppingEntry();
        entry.setRecipeId(recipeId);
        entry.setMultiplicator(multiplicator);
        for (String id : ingredientIds) {
            entry.getIngredients().add(new BOShoppingZutatEntry(id, null));
        }
        return entry;
    }

    /**
     * Rewrites the whole settings file, keeping the port and the token and changing only useLocal.
     */
    private static void settings(boolean useLocal) throws Exception {
        write("settings.properties", "useLocal=" + useLocal + "\nserverUrl=http://localhost:" + port + "\ntoken=geheim\n");
    }

    private static void write(String file, String content) throws Exception {
        Files.createDirectories(work.resolve(file).getParent());
        // Every apostrophe becomes a double quote, so text written here cannot contain an
        // apostrophe.
        Files.writeString(work.resolve(file), content.replace('\'', '"'));
    }

    // liest einen Wert auf dem FX-Thread, nachdem die anstehenden Aktualisierungen des Tasks gelaufen sind
    private static <T> T onFxThread(Callable<T> read) throws Exception {
        final FutureTask<T> task = new FutureTask<>(read);
        Platform.runLater(task);
        // Blocks until the FX thread has run read; an exception thrown by read arrives wrapped in
        // ExecutionException.
        return task.get();
    }
}
