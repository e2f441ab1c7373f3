/*
 * Groups one user's certification records by category: identity, career, education and
 * organization, each a CertInfo that stays null when absent.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class CertTotalInfo implements Serializable {

    public String userId;
    public String autoId;
    public String signature;
    public CertInfo idCert;
    public CertInfo careerCert;
    public CertInfo eduCert;
    public CertInfo orgCert;
}
