/*
 * Opens the local H2 database and maps its rows to recipe and ingredient objects through one query
 * helper. open must run first, because it sets the connection that every query reads. Each local
 * recipe row costs three more queries, for its categories, images and ingredients; cloud rows come
 * back with only id and name.
 */
package evbeRel.service.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.h2.tools.Server;

import evbeRel.model.cayenne.BOImage;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.cayenne.BORezept;
import evbeRel.model.cayenne.BORezeptdetails;
import evbeRel.model.cayenne.BOZubereitung;
import evbeRel.model.cayenne.BOZutate;
import evbeRel.model.cloud.LoadableRecipe;
import evbeRel.presentation.custom.EvbeRelCustom;

// Zugriff auf die lokale H2-Datenbank
public final class DbAccess {

    private static final DbAccess INSTANCE = new DbAccess();
    /**
     * This is the base SELECT with alias r, and callers append JOIN or WHERE clauses that refer to
     * r.
     */
    private static final String RECIPE_SQL = "SELECT * FROM rezept r";

    /**
     * Null until open succeeds, so query throws NullPointerException before that.
     */
    private final ObjectProperty<Connection> connection = new SimpleObjectProperty<>();
    // Ordner der geoeffneten Datenbank
    private final ObjectProperty<File> database = new SimpleObjectProperty<>();

    public static DbAccess getInstance() {
        return INSTANCE;
    }

    public ObjectProperty<Connection> connectionProperty() {
        return connection;
    }

    public ObjectProperty<File> databaseProperty() {
        return database;
    }

    /**
     * Startet den TCP-Server (Port 8096) fuer andere Clients und oeffnet die Datenbank in dbDir
     * ueber eine eigene Verbindung, die sie beim ersten Mal samt Tabellen anlegt.
     */
    public void open(File dbDir) throws SQLException {
        // The TCP server starts before the embedded connection. If starting it fails, for example
        // because the port is taken, nothing is opened and both properties stay unset.
        Server.createTcpServer(EvbeRelCustom.getDbArgs(dbDir).toArray(new String[0])).start();
        // Opens an embedded file database named evberel inside dbDir, given as an absolute path.
        final Connection c = DriverManager.getConnection("jdbc:h2:" + new File(dbDir, "evberel").getAbsolutePath(), "sa", "");
        try (Statement st = c.createStatement()) {
            // Runs on every open, including against an existing database, so the schema script
            // must be rerunnable.
            st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        }
        // The connection is set before the database, so listeners on databaseProperty can already
        // query.
        connection.set(c);
        database.set(dbDir);
    }

    // die Rezepte der Kategorie, jeweils vollstaendig; Server-Rezepte noch ungeladen
    public List<BORezept> findRecipes(BOKategorie c) {
        return query(RECIPE_SQL + " JOIN rezept_kategorie rk ON rk.rezept_id = r.id WHERE rk.kategorie_id = ?", c.getId(), this::recipe);
    }

    public BORezept findRecipe(String id) {
        // Returns null when no row has the id.
        return query(RECIPE_SQL + " WHERE r.id = ?", id, this::recipe).stream().findFirst().orElse(null);
    }

    /**
     * Lets row mappers throw SQLException, which java.util.function.Function does not allow.
     */
    interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    <T> List<T> query(String sql, String parameter, RowMapper<T> mapper) {
        // The SQL must contain exactly one "?", bound to parameter. A null parameter binds SQL
        // NULL, which matches no row in an equality test.
        try (PreparedStatement ps = connection.get().prepareStatement(sql)) {
            ps.setString(1, parameter);
            final List<T> result = new ArrayList<>();
            // Nested queries from recipe run while this result set is still open, each with its
            // own statement on the same connection.
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(mapper.map(rs));
                }
            }
            return result;
        } catch (SQLException e) {
            // SQLException becomes unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared with IngredientStore; reads the id, menge, einheit and name columns.
     */
    static BOZutate ingredient(ResultSet rs) throws SQLException {
        return new BOZutate(rs.getString("id"), rs.getString("menge"), rs.getString("einheit"), rs.getString("name"));
    }

    private BORezept recipe(ResultSet rs) throws SQLException {
        final String id = rs.getString("id");
        // The cloud column decides the type. Cloud rows get only id and name here, and the rest
        // waits for RecipeLoader.
        final BORezept r = rs.getBoolean("cloud") ? new LoadableRecipe() : new BORezept();
        r.setId(id);
        r.setName(rs.getString("name"));
        if (r instanceof LoadableRecipe) {
            return r;
        }
        // getObject with Integer keeps NULL as null, where getInt would give 0.
        r.setRating(rs.getObject("rating", Integer.class));
        r.setToZubereitung(new BOZubereitung(rs.getString("anzahl"), rs.getString("anzahltyp"),
                rs.getString("zubereitungszeit"), rs.getString("sonstiges"), rs.getString("text")));
        r.setToRezeptdetails(new BORezeptdetails(rs.getString("createuser"), rs.getTimestamp("createdate"), rs.getTimestamp("changedate")));
        r.setCategories(query("SELECT k.* FROM kategorie k JOIN rezept_kategorie rk ON rk.kategorie_id = k.id WHERE rk.rezept_id = ?",
                id, k -> new BOKategorie(k.getString("id"), k.getString("name"))));
        r.setImageArray(query("SELECT imagepath FROM bild WHERE rezept_id = ?", id, b -> new BOImage(b.getString(1))));
        r.setZutateArray(query("SELECT * FROM zutat WHERE rezept_id = ?", id, DbAccess::ingredient));
        return r;
    }
}
