/*
 * Envelope carrying a goods list alongside the inherited status fields.
 */
package com.talvovo.app.httputils.httpbean;

public class ResponseGoodsInfo<T> extends BaseResponse {

    public T goodsInfoList;
}
