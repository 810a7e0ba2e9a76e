package cn.ralravex.shopping.model;

/**
 * One region of the raw city table: a province (level "0"), a city or a district; level holds the
 * id of the region it belongs to.
 */
public class District {

    private String id;
    private String name;
    /**
     * "0" for a province; otherwise the parent region's id, so a region's children are those whose
     * level equals its id.
     */
    private String level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
