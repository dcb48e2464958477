package evbeRel.model.cayenne;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.apache.commons.lang3.math.NumberUtils;

// Zutat eines Rezepts
@Data
@AllArgsConstructor
public class BOZutate {
    private String id;
    private String menge;
    private String einheit;
    private String name;

    // multipliziert eine numerische Menge; eine Menge, die keine Zahl ist, bleibt stehen
    public void reCalc(double multiplicator) {
        if (NumberUtils.isParsable(menge)) {
            menge = new BigDecimal(menge).multiply(BigDecimal.valueOf(multiplicator)).stripTrailingZeros().toPlainString();
        }
    }
}
