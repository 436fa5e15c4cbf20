/*
 * Holds a collection outcome as two int fields, error and result, each with a plain getter and
 * setter.
 */
package com.melvaren.onescholar.community.child.bean;

import java.io.Serializable;

/**
 * 
 * @name CommunityInfoChildCollectionBean
 * 
 * @function 收藏结果实体类
 * 
 *
 */

public class CommunityInfoChildCollectionBean implements Serializable {

    private static final long serialVersionUID = -3154227221430024348L;
    /**
     * Both ints default to 0 until they are set.
     */
    private int error;
    private int result;

    public int getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
