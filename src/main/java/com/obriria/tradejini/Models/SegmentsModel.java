/*
 * Bean that pairs a segment id and name with a margin report attached later through its setter.
 */
package com.obriria.tradejini.Models;

import ITS.TMarginReportReplyRecordTemplate;

/**
 * One allowed trading segment and, once received, its margin report.
 */
public class SegmentsModel {
    /**
     * Kept as a boxed Integer, so it stays null until set and must be checked before unboxing.
     */
    private Integer segment_id;
    private String segment_name;
    /**
     * Null until a margin report is stored for this segment.
     */
    private TMarginReportReplyRecordTemplate segmentMarginReport;

    public Integer getSegment_id() {
        return segment_id;
    }

    public void setSegment_id(Integer segment_id) {
        this.segment_id = segment_id;
    }

    public String getSegment_name() {
        return segment_name;
    }

    public void setSegment_name(String segment_name) {
        this.segment_name = segment_name;
    }

    public TMarginReportReplyRecordTemplate getSegmentMarginReport() {
        return segmentMarginReport;
    }

    public void setSegmentMarginReport(TMarginReportReplyRecordTemplate segmentMarginReport) {
        this.segmentMarginReport = segmentMarginReport;
    }
}
