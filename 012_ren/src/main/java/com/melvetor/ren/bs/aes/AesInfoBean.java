/*
 * Flags gathered while drugs are processed and then copied onto the isolate's AES information.
 */
package com.melvetor.ren.bs.aes;

class AesInfoBean {
    public boolean hasTherapeuticCorrections = false;
    public boolean hasMICCorrections = false;
    public boolean hasUnusualMIC = false;
    public boolean hasTestCorrections = false;
    public int sortCode = 0;
}
