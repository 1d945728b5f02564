<#if failedAt??>
<p><@escape value=messages.importFailedAt(failedAt)/> <@escape value=messages.seeErrorLogForDetails()/></p>
<#else>
<p><@escape value=messages.statisticsProcessedCount()/>${result.processed}<br/>
<@escape value=messages.statisticsInsertedCount()/>${result.inserted}<br/>
<@escape value=messages.statisticsUpdatedCount()/>${result.updated}<br/>
<@escape value=messages.statisticsSkippedCount()/>${result.skipped}<br/>
<@escape value=messages.statisticsFailedCount()/>${result.failed}</p>
<#list errors as heading, ids>
<p><@escape value=heading/><br/><@escape value=ids?join(", ")/></p>
</#list>
</#if>
