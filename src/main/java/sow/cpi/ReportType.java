/*
 * Plain report-kind constants with no fields or behaviour.
 */
package sow.cpi;

public enum ReportType {
    VIDEO,
    CLICK,
    SHOW,
    USER_VIEW,
    HYBRID,
    OFFLINE,
    CPI_OFFLINE,
    UNKNOWN,
    XZ,
    CPI_REPORT,
    CPI_EFFECT,
    ACTIVE,
    CPI_ADD;
}
