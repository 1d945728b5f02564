<#include "parts/importErrorReasons.ftl">
The person import could not import every person.

Entries processed: ${result.processed}
Entries inserted: ${result.inserted}
Entries updated: ${result.updated}
Entries skipped: ${result.skipped}
Entries failed: ${result.failed}
<#list errors as type, ids>

${reasons[type]}
<@escape value=ids?join(", ")/>
</#list>
