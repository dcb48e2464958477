/*
 * A category is an id plus a name, and Lombok equality compares both fields.
 */
package evbeRel.model.cayenne;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BOKategorie {
    private String id;
    private String name;
}
