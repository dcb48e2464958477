package evbeRel.model.cayenne;

import lombok.AllArgsConstructor;
import lombok.Data;

// Bild eines Rezepts: Dateiname im Bildspeicher (lokal) oder URL unter ServerConfig.BASE_URL (Cloud)
@Data
@AllArgsConstructor
public class BOImage {
    private String imagepath;
}
