/*
 * DbAccess fills both dates from timestamp columns, so either is null where its column is NULL.
 */
package evbeRel.model.cayenne;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;

// Ersteller und Zeitstempel eines Rezepts
@Data
@AllArgsConstructor
public class BORezeptdetails {
    private String createuser;
    private Date createdate;
    private Date changedate;
}
