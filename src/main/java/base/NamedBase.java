package base;

/**
 * A base that carries the name its subclass gives it.
 */
public class NamedBase {

    protected final String name;

    public NamedBase(String name) {
        this.name = name;
    }
}
