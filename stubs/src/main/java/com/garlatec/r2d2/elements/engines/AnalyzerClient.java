// Stand-in for the management server's element model (host program): an engine that sends to an analyzer.
package com.garlatec.r2d2.elements.engines;

public interface AnalyzerClient {
    void setAnalyzerCluster(AnalyzerCluster analyzer);
}
