package evbeRel.model.dto;

// Kurzform eines Rezepts auf dem Server; hier werden keine Felder davon gelesen
public class DTORecipeInfo {
}
