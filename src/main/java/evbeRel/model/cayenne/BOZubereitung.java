/*
 * All five parts are kept as text, and DbAccess fills each from the column of the same name.
 */
package evbeRel.model.cayenne;

import lombok.AllArgsConstructor;
import lombok.Data;

// Zubereitung eines Rezepts
@Data
@AllArgsConstructor
public class BOZubereitung {
    private String anzahl;
    private String anzahltyp;
    private String zubereitungszeit;
    private String sonstiges;
    private String text;
}
