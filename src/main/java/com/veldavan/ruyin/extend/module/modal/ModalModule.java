package com.veldavan.ruyin.extend.module.modal;

import com.taobao.weex.common.WXModule;

/**
 * Base of the app's modules that pages reach by name (FileModule extends it).
 */
public class ModalModule extends WXModule {
}
