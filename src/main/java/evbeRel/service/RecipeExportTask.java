/*
 * Exports every recipe of the chosen categories into an XML document built from a template, and
 * writes it as UTF-8 to exportFile as a JavaFX Task, so the message and progress reach the UI.
 * call delegates to exportRecipes, which gathers the recipes of all categories into a set and
 * fully loads server-backed recipes first. It then appends one recipe element per recipe, with
 * head, remark, part and preparation children. Images are embedded as Base64: server recipes fetch
 * them over HTTP through downloadBytes, while local ones read the original file from the image
 * store.
 */
package evbeRel.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.concurrent.Task;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import evbeRel.model.ImageSize;
import evbeRel.model.cloud.LoadState;
import evbeRel.model.cloud.LoadableRecipe;
import evbeRel.model.recipe.Recipe;
import evbeRel.model.cayenne.BOImage;
import evbeRel.model.cayenne.BOKategorie;
import evbeRel.model.cayenne.BOZutate;
import evbeRel.service.cloud.AuthSession;
import evbeRel.service.cloud.CategoryCache;
import evbeRel.service.cloud.RecipeLoader;
import evbeRel.service.cloud.ServerConfig;
import evbeRel.service.db.DbAccess;
import evbeRel.service.db.ImageStore;

/**
 * Exportiert die Rezepte der gewaehlten Kategorien als XML-Datei.
 */
@Slf4j
@AllArgsConstructor
public class RecipeExportTask extends Task<Void> {

    /**
     * Lombok's generated constructor takes these three fields in declaration order, so reordering
     * them changes its parameter order.
     */
    private final File exportFile;
    private final List<BOKategorie> categories;
    private final String templatePath;

    /**
     * Fills the loaded template with one recipe element per recipe, then writes the document to
     * exportFile. Any other failure is logged and fails the task.
     */
    private Void exportRecipes() {
        Element root;
        Document document;
        try {
            updateMessage("Lese Rezepte...");
            // New recipe elements are appended under the template's root, so whatever the template
            // already holds stays in the output.
            document = XmlLoader.getInstance().loadDocument(templatePath);

            root = document.getRootElement();
            // A set keeps a recipe found through two selected categories only once, as long as
            // equal recipes compare equal; its iteration order is unspecified, so the file need
            // not follow the category order.
            Set<Recipe> recipes =
                    categories.stream().map(c -> DbAccess.getInstance().findRecipes(c))
                            .flatMap(Collection::stream).collect(Collectors.toSet());
            updateMessage("Exportiere " + recipes.size() + " Rezepte...");
            // An AtomicInteger is used because the lambda below cannot reassign a local int.
            AtomicInteger i = new AtomicInteger();
            recipes.forEach(r -> {
                // The counter rises before any work, so a recipe whose export fails still counts
                // toward progress.
                i.getAndIncrement();
                try {
                    // The element is attached before anything can fail, so an IOException later
                    // leaves it in the document with the children added so far.
                    Element source = root.addElement("recipe");
                    // Cloud-Rezepte vor dem Export vollstaendig nachladen.
                    if (r instanceof LoadableRecipe lr
                            && lr.getLoadState() != LoadState.COMPLETE_LOADED) {
                        RecipeLoader.getInstance().loadRecipe(lr, true);
                    }
                    source.addAttribute("lang", "DE");

                    Element head = source.addElement("head");
                    head.addAttribute("title", r.getName());
                    head.addAttribute("rid", r.getId());

                    // Each optional head attribute is written only when its value is non-null, so
                    // missing data leaves the attribute out instead of writing an empty one.
                    Optional.ofNullable(r.getToZubereitung().getAnzahl()).ifPresent(v -> head.addAttribute("servingqty", r.getToZubereitung().getAnzahl()));
                    Optional.ofNullable(r.getToZubereitung().getAnzahltyp()).ifPresent(v -> head.addAttribute("servingtype", r.getToZubereitung().getAnzahltyp()));
                    Optional.ofNullable(r.getToRezeptdetails().getCreateuser()).ifPresent(v -> head.addAttribute("createuser", r.getToRezeptdetails().getCreateuser()));
                    // The rating becomes text by string concatenation, so a rating of 4 is written
                    // as "4".
                    Optional.ofNullable(r.getRating()).ifPresent(v -> head.addAttribute("quality", "" + r.getRating()));
                    Optional.ofNullable(r.getToRezeptdetails().getCreatedate()).ifPresent(v -> head.addAttribute("createdate", XmlLoader.DATE_FORMAT.format(r.getToRezeptdetails().getCreatedate().getTime())));
                    Optional.ofNullable(r.getToRezeptdetails().getChangedate()).ifPresent(v -> head.addAttribute("changedate", XmlLoader.DATE_FORMAT.format(r.getToRezeptdetails().getChangedate().getTime())));
                    Optional.ofNullable(r.getToZubereitung().getZubereitungszeit()).ifPresent(v -> head.addAttribute("timeallqty", r.getToZubereitung().getZubereitungszeit()));
                    // Each category of the recipe gets its own cat element.
                    for (BOKategorie cat : r.getCategories()) {
                        final Element cte = head.addElement("cat");
                        // Bei Cloud-Rezepten den Kategorienamen im geladenen Katalog
                        // nachschlagen.
                        if (r instanceof LoadableRecipe) {
                            // The category is matched by id in the cached catalog; when no entry
                            // matches, the cat element stays without text.
                            CategoryCache.getInstance().catalogProperty().get().getCategories().stream()
                                    .filter(c -> c.getId().equals(cat.getId())).findAny()
                                    .ifPresent(match -> cte.setText(match.getName()));
                        } else {
                            cte.setText(cat.getName());
                        }
                    }
                    if (r.hasImage()) {
                        for (BOImage img : r.getImageArray()) {
                            final Element pe = head.addElement("picbin");
                            // Cloud-Rezept: Bild vom Server laden; lokales Rezept: Originalbild
                            // aus dem Bildspeicher.
                            if (r instanceof LoadableRecipe) {
                                // Server images are fetched from their path as a URL through
                                // downloadBytes, which adds the session token for server
                                // addresses.
                                pe.setText(Base64.encodeBase64String(downloadBytes(img.getImagepath())));
                            } else {
                                pe.setText(Base64.encodeBase64String(IOUtils.toByteArray(
                                        ImageStore.getImageFile(ImageSize.ORIGINAL, img.getImagepath()).toURI())));
                            }
                        }
                    }

                    // A remark is written only for non-empty text, so null and "" both leave it
                    // out.
                    if (!StringUtils.isEmpty(r.getToZubereitung().getSonstiges())) {
                        final Element rem = source.addElement("remark");
                        rem.addElement("line").setText(r.getToZubereitung().getSonstiges());
                    }
                    final Element part = source.addElement("part");
                    // Each ingredient becomes one element with qty, unit and item taken from
                    // amount, unit and name.
                    for (BOZutate z : r.getZutateArray()) {
                        final Element ing = part.addElement("ingredient");
                        ing.addAttribute("qty", z.getMenge());
                        ing.addAttribute("unit", z.getEinheit());
                        ing.addAttribute("item", z.getName());
                    }

                    if (r.getToZubereitung().getText() != null) {

                        // StringUtils.split drops empty tokens, so "a\n\nb" yields two steps and
                        // blank lines vanish, and each line gets its own preparation element
                        // holding one step.
                        final String[] split = StringUtils.split(r.getToZubereitung().getText(), "\n");
                        for (final String line : split) {
                            final Element preparation = source.addElement("preparation");

                            final Element step = preparation.addElement("step");
                            step.setText(line);
                        }
                    }
                } catch (IOException e) {
                    // An IOException for one recipe is logged and the loop goes on with the next
                    // recipe; other exceptions leave the forEach and reach the outer handler.
                    log.info(e.getMessage(), e);
                }
                // Progress is reported after each recipe, for example 3 of 10 after the third.
                updateProgress(i.get(), recipes.size());
            });
            OutputFormat format = OutputFormat.createPrettyPrint();
            // The stream writer sets UTF-8 explicitly, and try-with-resources closes the file even
            // if writing throws.
            try (final OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(exportFile), StandardCharsets.UTF_8)) {
                final XMLWriter writer = new XMLWriter(out, format);
                writer.write(document);
            }

        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            // Rethrowing makes the Task end in the failed state, with this exception as its cause.
            throw new IllegalStateException(exception);
        }

        // A Void task has no result, so it returns null on success.
        return null;
    }

    /**
     * Laedt ein Rezept-Bild als Bytes; bei Adressen des Servers wird das Bearer-Token der
     * AuthSession mitgeschickt.
     */
    private static byte[] downloadBytes(String url) throws IOException {
        // The token is sent only for URLs that begin with BASE_URL followed by a slash, so
        // addresses on other hosts are requested without it.
        final URLConnection connection = new URL(url).openConnection();
        if (url.startsWith(ServerConfig.BASE_URL + "/")) {
            connection.setRequestProperty("Authorization", "Bearer " + AuthSession.getInstance().getToken());
        }
        // The input stream is closed once all bytes are read, even when reading fails.
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }


    /**
     * Runs on the Task's worker thread; all export work and the progress updates happen inside
     * exportRecipes.
     */
    @Override
    protected Void call() {

        return exportRecipes();
    }
}
