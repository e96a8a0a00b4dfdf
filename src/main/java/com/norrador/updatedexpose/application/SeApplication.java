/*
 * Holds state shared across the application process: a CONST instance, a DesignHandler, a company
 * id and a download-queue map, each with a plain getter and setter. Nothing here fills them, so
 * each getter returns null until its setter runs, except for the queue map.
 */
package com.norrador.updatedexpose.application;

import android.app.Application;

import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.design.DesignHandler;

import java.util.HashMap;

public class SeApplication extends Application {

    private CONST v_cons;
    private DesignHandler designHandler;
    private String magazineComapnyId;
    /**
     * Starts as an empty map so it can be read and filled before any setter call;
     * setDownloadQueueHashMap replaces it whole.
     */
    private HashMap<String, HashMap<String, Boolean>> downloadQueueHashMap = new HashMap<>();

    public HashMap<String, HashMap<String, Boolean>> getDownloadQueueHashMap() {
        return downloadQueueHashMap;
    }

    public void setDownloadQueueHashMap(HashMap<String, HashMap<String, Boolean>> downloadQueueHashMap) {
        this.downloadQueueHashMap = downloadQueueHashMap;
    }

    public void setDesignHandler(DesignHandler designHandler) {
        this.designHandler = designHandler;
    }

    public DesignHandler getDesignHandler() {
        return designHandler;
    }


    public SeApplication() {
        super();

    }

    public void setCONST(CONST paramCons) {
        this.v_cons = paramCons;
    }

    public CONST getCONST() {
        return this.v_cons;
    }


    public String getMagazineComapnyId() {
        return magazineComapnyId;
    }

    public void setMagazineComapnyId(String magazineComapnyId) {
        this.magazineComapnyId = magazineComapnyId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
