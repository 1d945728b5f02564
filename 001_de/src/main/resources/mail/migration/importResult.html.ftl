<#include "parts/importErrorReasons.ftl">
<p>The person import could not import every person.</p>
<p>Entries processed: ${result.processed}<br/>
Entries inserted: ${result.inserted}<br/>
Entries updated: ${result.updated}<br/>
Entries skipped: ${result.skipped}<br/>
Entries failed: ${result.failed}</p>
<#list errors as type, ids>
<p>${reasons[type]}<br/><@escape value=ids?join(", ")/></p>
</#list>
