// Stand-in for Minecraft for this project: a namespaced id "namespace:path".
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    /** Parses "ns:path" ("path" alone means minecraft:path); throws IllegalArgumentException when malformed. */
    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
    }

    public ResourceLocation(String namespace, String path) {
        if (namespace.isEmpty()) namespace = "minecraft";
        check(namespace, false, namespace + ":" + path);
        check(path, true, namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static void check(String part, boolean isPath, String id) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.'
                    || (isPath && c == '/');
            if (!ok) {
                // Throws IllegalArgumentException, where Minecraft throws its own
                // ResourceLocationException; either way m_135820_ catches it as a
                // RuntimeException.
                throw new IllegalArgumentException("Non [a-z0-9_.-" + (isPath ? "/" : "") + "] character in "
                        + (isPath ? "path" : "namespace") + " of location: " + id);
            }
        }
    }

    /** Parses or returns null. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
