/*
 * Root of the organization tree, holding only its list of top-level Department nodes.
 */
package com.veldavan.ruyin.bean.organization;

import java.util.List;

/**
 * 根组织
 */
public class Org {
    public List<Department> children;
}
