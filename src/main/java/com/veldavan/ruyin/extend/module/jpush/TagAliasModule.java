/*
 * Exposes setTag and setAlias to Weex JavaScript; both method bodies are empty, so calls have no
 * effect.
 */
package com.veldavan.ruyin.extend.module.jpush;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class TagAliasModule extends WXModule {

    /**
     *  设置标签
     */
    @JSMethod
    public void setTag(){}

    /**
     * 设置极光设置别名
     * @param alias
     */
    @JSMethod
    public void setAlias(String alias){

    }
}
