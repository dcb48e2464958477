/*
 * One category as read from the server's /categories JSON.
 */
package evbeRel.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

// Kategorie des Server-Katalogs
@Data
@AllArgsConstructor
public class DTOCategory {
    private String id;
    private String name;
}
