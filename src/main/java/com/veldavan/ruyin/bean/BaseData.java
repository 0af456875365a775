/*
 * Generic response wrapper holding a return code, a message and a typed payload.
 */
package com.veldavan.ruyin.bean;

public class BaseData<T>{
    public String retCode;
    public String retMsg;
    public T data;
}
