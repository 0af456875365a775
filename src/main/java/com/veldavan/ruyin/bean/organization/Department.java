/*
 * A department tree node: children holds nested Department nodes, so the tree can be any depth.
 */
package com.veldavan.ruyin.bean.organization;

import java.util.List;

public class Department {

    public String id;
    public String deptId;
    public String name;
    public int lvl;
    public List<Department> children;
}
