/*
 * Identifies an organism download by four key values: lab id, isolate number, organism code and
 * origin. A request is built either from a downloaded BciDownloadOrganism or from a newly created
 * Isolate plus a code and an origin, and it keeps whichever source object it came from. equals and
 * hashCode use only the four keys, so requests from the two paths can match each other in sets and
 * maps.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Objects;

public class DownloadOrganismRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private String bmxCode;
    private OrganismSourceEnum orgOrigin;
    private BciDownloadOrganism downloadedBciDownloadOrganism;
    private Isolate createdIsolate;

    public DownloadOrganismRequest(BciDownloadOrganism downloadedBciDownloadOrganism) {
        // All four keys are read from the downloaded record. A null argument throws
        // NullPointerException at the first getter call.
        this.downloadedBciDownloadOrganism = downloadedBciDownloadOrganism;
        this.labId = downloadedBciDownloadOrganism.getLabId();
        this.isolateNumber = downloadedBciDownloadOrganism.getIsolateNumber();
        this.bmxCode = downloadedBciDownloadOrganism.getBmxOrganismCode();
        this.orgOrigin = downloadedBciDownloadOrganism.getOrganismOrigin();
    }

    public DownloadOrganismRequest(Isolate createdIsolate, String orgCode, OrganismSourceEnum orgOrigin) {
        // The isolate number comes from getIsolateNum of the created isolate, and the code and
        // origin come from the arguments. A null isolate throws NullPointerException.
        this.createdIsolate = createdIsolate;
        this.labId = createdIsolate.getLabId();
        this.isolateNumber = createdIsolate.getIsolateNum();
        this.bmxCode = orgCode;
        this.orgOrigin = orgOrigin;
    }

    public String getLabId() {
        return labId;
    }

    /**
     * The setters change fields that equals and hashCode read. Changing one while the request is a
     * HashSet element or a HashMap key leaves it filed under its old hash.
     */
    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getBmxCode() {
        return bmxCode;
    }

    public void setBmxCode(String bmxCode) {
        this.bmxCode = bmxCode;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    /** Two requests are equal when they name the same lab id, isolate number, organism code and origin. */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof DownloadOrganismRequest)) {
            return false;
        }
        DownloadOrganismRequest other = (DownloadOrganismRequest) obj;
        return Objects.equals(labId, other.labId) && Objects.equals(isolateNumber, other.isolateNumber)
                && Objects.equals(bmxCode, other.bmxCode) && Objects.equals(orgOrigin, other.orgOrigin);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal requests always get equal
        // hashes.
        return Objects.hash(labId, isolateNumber, bmxCode, orgOrigin);
    }
}
