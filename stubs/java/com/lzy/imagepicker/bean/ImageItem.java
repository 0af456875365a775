// Small working replacement for the lzy ImagePicker library, written from its callers.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public String mimeType;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && (path == null ? ((ImageItem) o).path == null : path.equals(((ImageItem) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
