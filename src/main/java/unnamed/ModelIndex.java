/*
 * Holds per-instance text-field helpers created with each instance, plus one static model loader
 * shared by all.
 */
package unnamed;

/**
 * The edit state of a text field widget: its text and caret (animator), its key table (texture)
 * and the range of a numeric field (search). Also holds the model archives.
 */
public class ModelIndex {

    static ResourceLoader3 models;
    final Animator animator = new Animator();
    final Texture texture = new Texture();
    final NameSearch search = new NameSearch();
}
