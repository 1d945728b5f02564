<#-- why the listed persons of an import were not imported, by ImportStatistics.ImportErrorType -->
<#assign reasons = {
  "MISSING_EXTERNAL_ID": "The import of the following persons failed because they don't have an external id:",
  "MISSING_EMAIL": "The import of the following persons failed because they don't have an email address:",
  "MISSING_FIRSTNAME": "The import of the following persons failed because they don't have a firstname:",
  "MISSING_LASTNAME": "The import of the following persons failed because they don't have a lastname:",
  "INVALID_INTERNAL_ID": "The import of the following persons failed because they have invalid internal ids assigned:",
  "EXCEPTION": "The import of the following persons failed because of an exception. See the import log for details:",
  "DELETED_IN_JUST": "Skipped these persons because they are deleted:",
  "INVALID_TENANT_ID": "The import of the following persons failed because an invalid tenant id was supplied. The tenant id of an existing profile can not be changed:"
}>
