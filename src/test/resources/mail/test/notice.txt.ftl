Hello <@escape value=name br=true/>,
since <@date value=since format="longDate"/>, <@date value=since format="shortTime"/>
visit <@a href=link text="our site"/>:<@a href=link/>
