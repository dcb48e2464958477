/*
 * Lombok adds accessors, value equality and an all-fields constructor, so pages compare field by
 * field.
 */
package evbeRel.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import evbeRel.model.cayenne.BOZutate;

// Anzeigeseite eines geladenen Cloud-Rezepts
@Data
@AllArgsConstructor
public class BOPage {
    private String name;
    private String pageType;
    private List<BOZutate> ingredients;
    private String text;
}
