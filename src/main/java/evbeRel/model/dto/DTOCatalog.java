/*
 * Holds the category list that CategoryCache builds after normalizing it.
 */
package evbeRel.model.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

// Kategorie-Katalog des Servers
@Data
@AllArgsConstructor
public class DTOCatalog {
    private List<DTOCategory> categories;
}
