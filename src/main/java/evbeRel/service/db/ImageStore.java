package evbeRel.service.db;

import java.io.File;

import evbeRel.model.ImageSize;

// Bildspeicher: je Groesse ein Ordner unter workDirectory/images
public final class ImageStore {

    public static File getImageFile(ImageSize size, String name) {
        return new File(System.getProperty("workDirectory"), "images/" + size.name().toLowerCase() + "/" + name);
    }
}
