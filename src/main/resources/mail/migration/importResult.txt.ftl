<#if failedAt??>
${messages.importFailedAt(failedAt)} ${messages.seeErrorLogForDetails()}
<#else>
${messages.statisticsProcessedCount()}${result.processed}
${messages.statisticsInsertedCount()}${result.inserted}
${messages.statisticsUpdatedCount()}${result.updated}
${messages.statisticsSkippedCount()}${result.skipped}
${messages.statisticsFailedCount()}${result.failed}
<#list errors as heading, ids>

${heading}
${ids?join(", ")}
</#list>
</#if>
