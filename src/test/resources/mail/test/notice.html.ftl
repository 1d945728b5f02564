<p>Hello <@escape value=name br=true/>, since <@date value=since/></p>
<p><@a href=link text="our site"/></p>
<#include "parts/footer.ftl">
