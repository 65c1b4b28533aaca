package com.xd.applocks.model;

import java.util.List;

public interface AbstructProvider {
    /**
     * The element type is left open, so callers must know what each provider lists.
     */
    List<?> getList();
}
