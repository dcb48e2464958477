/*
 * Static helpers that supply display strings for categories and recipes, a fixed version number,
 * version info fields, pass-through category and recipe lists, and startup arguments for a
 * database server; none of them keeps state, so they can be called in any order.
 */
package evbeRel.presentation.custom;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import evbeRel.model.recipe.Recipe;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.dto.DTOCategory;
import evbeRel.model.dto.DTORecipeInfo;

// Statische Helfer fuer EvbeRel (UI-Anzeige, About, Versionsanzeige).
public class EvbeRelCustom {

    /**
     * Reads the category at position item and returns its name; an item outside the list's range
     * makes List.get throw.
     */
    public static String getValueAt(List<BOKategorie> categoryData, int item, String displayType) {
        return categoryData.get(item).getName();
    }

    public static String getRezeptName(Recipe rezeptDaten, int index, String displayType) {
        return rezeptDaten.getName();
    }

    public static String getCategoryName(BOKategorie bo, int index, String displayType) {
        return bo.getName();
    }

    public static int getVersion() {
        return 2;
    }

    public static JComponent getAboutContent() {
        return null;
    }

    /**
     * Returns three fields. For version "2" that is "EvbeRel", "2" and "User: " followed by
     * the system property user.name.
     */
    public static String[] getVersion(String version) {

        return new String[] { "EvbeRel", version, "User: " + System.getProperty("user.name") };
    }

    /**
     * Returns the very list it was given, so changes the caller makes afterwards show up in the
     * result.
     */
    public static List<DTOCategory> normalizeCategories(final List<DTOCategory> categories, String cloudUrl) {
        return categories;
    }

    public static List<DTORecipeInfo> normalizeRecipes(final List<DTORecipeInfo> dtoRecipeInfos, String cloudUrl) {
        return dtoRecipeInfos;
    }

    /**
     * Builds server arguments that open TCP port 8096 to other hosts and set the base directory,
     * for example a dbDir of "data" resolved against the working directory.
     */
    public static List<String> getDbArgs(File dbDir) {
        return Arrays.asList("-tcpAllowOthers", "-tcpPort", "8096", "-baseDir", dbDir.getAbsolutePath());
    }
}
