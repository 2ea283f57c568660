<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the shop server's photocard config: the product and its coating prices. -->
<config>
	<fenralix_product_list>
		<product>
			<name>포토카드</name>
			<version>1</version>
			<origin_price>1500</origin_price>
			<sale_price>1000</sale_price>
			<book_type>photocard</book_type>
			<book_size>55x85</book_size>
			<book_content>photo</book_content>
			<need_img>1</need_img>
			<item/>
		</product>
	</fenralix_product_list>
	<fenralix_product_option>
		<option_coating>
			<option_info code="MP" price="0"/>
			<option_info code="GP" price="200"/>
			<option_info code="SP" price="300"/>
		</option_coating>
	</fenralix_product_option>
</config>
