package evbeRel.model;

// Groessen im Bildspeicher, je ein Ordner
public enum ImageSize {
    ORIGINAL
}
